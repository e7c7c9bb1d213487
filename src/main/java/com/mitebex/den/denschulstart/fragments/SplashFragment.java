/*
 * Starts the app by getting storage permissions and then running the first data check through
 * UpdateHelper. enablePermissions requests any storage permission not yet granted. When both are
 * granted, it checks whether the default catalog is empty and starts UpdateHelper.checkTime with
 * matching flags. onRequestPermissionsResult runs that check again, or closes the app if a
 * permission is refused. When checkTime succeeds, checkTimeListener hides this fragment, adds a
 * Home navigation entry and shows fragment 4. UpdateHelper calls back through onProgress,
 * checkPermission and getProgress.
 */
package com.mitebex.den.denschulstart.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends BaseFragment implements UpdateHelper.UpdateListener {
    private TextView textProgress;
    /**
     * Request code that onRequestPermissionsResult matches, so it handles only the answer to this
     * fragment's own request.
     */
    private final int PERMISSION_KAY = 155;
    private UpdateHelper updateHelper;
    private LinearLayout progress;

    /**
     * Rebuilt on every enablePermissions call, so it holds only the permissions still missing at
     * that moment.
     */
    private List<String> permissionList;

    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        progress = (LinearLayout) view.findViewById(R.id.layout_progress);
        textProgress = (TextView) view.findViewById(R.id.text_progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be created before enablePermissions, which calls setPermissionWrite and checkTime
        // on it.
        updateHelper = new UpdateHelper(getMainActivity(), this);
        enablePermissions();
    }

    /**
     * Calls checkTime with true directly, skipping both the permission check and the catalog check
     * that enablePermissions does.
     */
    public void startUpdate() {
        textProgress.setText("Aktualisierung...");
        updateHelper.checkTime(checkTimeListener, true);
    }


    private void enablePermissions() {
        permissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }

        // The write state is passed to updateHelper on every call, even when read permission is
        // also missing and a request follows.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            updateHelper.setPermissionWrite(false);
        } else {
            updateHelper.setPermissionWrite(true);
        }


        // Copies the list into the array form that requestPermissions needs; with both permissions
        // missing it holds two entries.
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }

        // Stops here without starting an update. The flow continues in onRequestPermissionsResult,
        // which calls this method again.
        if (permissions.length > 0) {
            requestPermissions(permissions, PERMISSION_KAY);
            return;
        }

        // An empty catalog for "0" and the default catalog id takes the first-run path: the label
        // is set, init is false and checkTime gets true. Otherwise init is true, checkTime gets
        // false and the label is left as it is.
        if (getCatalog("0", getResources().getInteger(R.integer.default_catalog)).size() == 0) {
            textProgress.setText("Aktualisierung...");
            updateHelper.setInit(false);
            updateHelper.checkTime(checkTimeListener, true);
        } else {
            updateHelper.setInit(true);
            updateHelper.checkTime(checkTimeListener, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_KAY) {

            // Reads the current permission state instead of grantResults, so both permissions must
            // be held; refusing either one shows the dialog.
            boolean readAccepted = ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean writeAccepted = ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            boolean permission = writeAccepted && readAccepted;
            if (permission) {
                // On the rerun both permissions are granted, the list stays empty, and control
                // reaches the catalog check.
                enablePermissions();
            } else {
                new AlertDialog.Builder(getMainActivity())
                        .setTitle("Fehlermeldung")
                        .setMessage("Die Standardanfragen des Herstellers müssen zugelassen werden, bevor die Installation der App beginnen kann. Bitte öffnen Sie dafür die App und klicken Sie auf „Zulassen“.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The OK button finishes the activity, so the app does not go on
                                // without both permissions.
                                getMainActivity().finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Initialised as a field, so it already exists when onActivityCreated passes it to checkTime.
     */
    UpdateHelper.CheckTimeListener checkTimeListener = new UpdateHelper.CheckTimeListener() {
        @Override
        public void onSuccess() {
            FragmentTransaction ft = getMainActivity().getSupportFragmentManager().beginTransaction();
            ft.hide(SplashFragment.this);
            // commitAllowingStateLoss lets the hide commit even after the activity state has been
            // saved.
            ft.commitAllowingStateLoss();
            // The Home entry resets navigation to position 0 and shows the same fragment 4 that
            // the success path opens below.
            getMainActivity().addNavigation("Home", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainActivity().setNavigationPosition(0);
                    getMainActivity().showFragment(4);
                }
            });
            getMainActivity().showFragment(4);
        }
    };

    @Override
    public void onProgress(boolean progres) {
        if (progres) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkPermission() {
        enablePermissions();
    }

    @Override
    public TextView getProgress() {
        return textProgress;
    }
}
