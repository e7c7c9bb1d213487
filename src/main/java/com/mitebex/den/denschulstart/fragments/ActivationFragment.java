/*
 * Lets the user type a six-box activation code, send it to the server and, when the server accepts
 * it, mark the locally stored time record as paid and active. onCreateView binds the six boxes and
 * the check image first, because onActivityCreated then attaches a PassTextWatcher to them and
 * wires the image to sendCode. sendCode reads the stored Time record for its token and posts the
 * token with the code to "/seriall". The JSON reply's "status" picks a dialog message. Only OK on
 * a status of 1 writes the record back and leaves the screen.
 */
package com.mitebex.den.denschulstart.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.PassTextWatcher;
import com.mitebex.den.denschulstart.client.HttpClient;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.model.Time;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationFragment extends BaseFragment {

    private EditText editText_1;
    private EditText editText_2;
    private EditText editText_3;
    private EditText editText_4;
    private EditText editText_5;
    private EditText editText_6;
    private ImageView imageView;

    /**
     * Last code the watcher reported. It is null until the first callback, and sendCode posts
     * whatever it holds at click time.
     */
    private String payCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activation, container, false);

        editText_1 = (EditText) rootView.findViewById(R.id.item_edit_code_1);
        editText_2 = (EditText) rootView.findViewById(R.id.item_edit_code_2);
        editText_3 = (EditText) rootView.findViewById(R.id.item_edit_code_3);
        editText_4 = (EditText) rootView.findViewById(R.id.item_edit_code_4);
        editText_5 = (EditText) rootView.findViewById(R.id.item_edit_code_5);
        editText_6 = (EditText) rootView.findViewById(R.id.item_edit_code_6);
        imageView = (ImageView) rootView.findViewById(R.id.item_check);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new PassTextWatcher(editText_1, editText_2, editText_3, editText_4, editText_5, editText_6, new PassTextWatcher.EnterCodeListener() {
            @Override
            public void onSuccess(String code) {
                Log.e("tr", "code entered");
                // The check image is enabled only while the reported code is non-empty;
                // TextUtils.isEmpty treats both null and "" as empty.
                imageView.setEnabled(!TextUtils.isEmpty(code));
                payCode = code;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }


    /**
     * The same Time object read here for its token is later changed and written back by the
     * dialog's OK handler, so both the helper and the record are kept final for that callback.
     */
    private void sendCode() {
        RequestParams params = new RequestParams();
        final TextHelper textHelper = new TextHelper(new DbHelper(getMainActivity()).getDataBase());
        final Time time = textHelper.getTime();
        params.put("token", time.token);
        params.put("serial", payCode);
        HttpClient.post("/seriall", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("tr", "response:" + response);

                try {
                    // getInt throws JSONException when "status" is missing or not numeric; the
                    // catch below only prints it, so no dialog appears.
                    final int status = response.getInt("status");

                    int value;
                    // Only 0 selects the failure text; any other value, not just 1, selects the
                    // success text.
                    if (status == 0) {
                        value = R.string.message_pay_failure;
                    } else {
                        value = R.string.message_pay_success;
                    }

                    new AlertDialog.Builder(getMainActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(value)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The record changes only when the status is exactly 1 and the
                                    // user presses OK. Dismissing the dialog any other way leaves
                                    // it untouched, for example with status 1 and the back key.
                                    if (status == 1) {

                                        time.payed = 1;
                                        time.active = 1;
                                        textHelper.insertTime(time);
                                        // Leaves the activation screen only after the paid and
                                        // active flags have been stored.
                                        getMainActivity().onBackPressed();
                                    }
                                }
                            })
                            .show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("tr", statusCode + " " + errorResponse);
            }
        });
    }

}
