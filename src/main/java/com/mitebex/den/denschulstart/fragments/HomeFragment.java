/*
 * Builds the home screen from the licence state that TimeHelper reports. When activation holds,
 * the three menu tiles get click handlers and primary colouring, and the demo banner shows only
 * when not active and the day-count check passes. Otherwise the tiles are greyed out with no click
 * handler set here, and the banner always shows. Each tile tap adds a breadcrumb entry and asks
 * MainActivity to show a numbered fragment. The buy and activate buttons and the text tile are
 * wired in both cases.
 */
package com.mitebex.den.denschulstart.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.TimeHelper;

public class HomeFragment extends BaseFragment {

    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layoutDemo;
    private TextView layoutTextOff;

    private ImageView buttonKaufen;
    private ImageView buttonActiviren;

    /**
     * Navigation count when the screen is created; every breadcrumb added from here uses it as the
     * position to return to.
     */
    private int position;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        layout2 = (LinearLayout) rootView.findViewById(R.id.item_2);
        layout3 = (LinearLayout) rootView.findViewById(R.id.item_3);
        layout4 = (LinearLayout) rootView.findViewById(R.id.item_4);
        layout1 = (LinearLayout) rootView.findViewById(R.id.item_1);
        layoutDemo = (LinearLayout) rootView.findViewById(R.id.layout_demo);
        layoutTextOff = (TextView) rootView.findViewById(R.id.text_off);

        buttonKaufen = (ImageView) rootView.findViewById(R.id.item_kaufen);
        buttonActiviren = (ImageView) rootView.findViewById(R.id.item_aktiviren);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        getMainActivity().hideRight();

        position = getMainActivity().getNavigationsCount();

        if (TimeHelper.isActivation(getMainActivity())) {
            // Because of short-circuit evaluation, checkDayCount, which receives the banner text
            // view, is called only when isActive is false.
            if (TimeHelper.isActive(getMainActivity()) ||
                    !TimeHelper.checkDayCount(getMainActivity(), layoutTextOff)) {
                layoutDemo.setVisibility(View.GONE);
            } else {
                layoutDemo.setVisibility(View.VISIBLE);
                // For a paid but inactive state, the banner text is replaced by the serial
                // message.
                if (TimeHelper.isPayed(getMainActivity())) {
                    layoutTextOff.setText(R.string.off_time_serial);
                }
            }

            // Tile-to-fragment mapping: item_2 shows fragment 0, item_3 shows fragment 1 and
            // item_1 shows fragment 2. The breadcrumb reuses the same index after restoring the
            // navigation position.
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainActivity().addNavigation(getResources().getString(R.string.home_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMainActivity().setNavigationPosition(position);
                            getMainActivity().showFragment(0);
                        }
                    });
                    getMainActivity().showFragment(0);
                }
            });

            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainActivity().addNavigation(getResources().getString(R.string.home_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMainActivity().setNavigationPosition(position);
                            getMainActivity().showFragment(1);
                        }
                    });
                    getMainActivity().showFragment(1);
                }
            });

            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainActivity().addNavigation(getResources().getString(R.string.home_1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMainActivity().setNavigationPosition(position);
                            getMainActivity().showFragment(2);
                        }
                    });
                    getMainActivity().showFragment(2);
                }
            });

            // Enabling here matches the handlers just set; the else branch greys the same three
            // tiles.
            enableLayout(layout1);
            enableLayout(layout2);
            enableLayout(layout3);
        } else {
            // Without activation the banner is always shown, and its text depends only on whether
            // payment is recorded.
            layoutDemo.setVisibility(View.VISIBLE);
            if (TimeHelper.isPayed(getMainActivity())) {
                layoutTextOff.setText(R.string.off_time_serial);
            } else {
                layoutTextOff.setText(R.string.off_time_text);
            }

            disableLayout(layout1);
            disableLayout(layout2);
            disableLayout(layout3);
        }

        buttonActiviren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().showActiviren();
            }
        });
        buttonKaufen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().showKaufen();
            }
        });

        // item_1 is forced visible only when the package name contains the "kita" package;
        // otherwise its visibility comes from the layout.
        if (getMainActivity().getPackageName().contains("com.mitebex.den.denschulstart.kita")) {
            layout1.setVisibility(View.VISIBLE);
        }

        // The text tile is wired regardless of activation, so it stays usable in demo mode.
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().addNavigation(getResources().getString(R.string.home_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().setNavigationPosition(position);
                        showText();
                    }
                });
                showText();
            }
        });

    }

    /**
     * Assumes child 1 is a TextView; any other child there throws ClassCastException.
     */
    private void disableLayout(LinearLayout layout) {
        // Child 0 is disabled and child 1 is recoloured light grey.
        layout.getChildAt(0).setEnabled(false);
        ((TextView) layout.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorGrayLight));
    }

    /**
     * Mirror of disableLayout: it re-enables child 0 and sets the text to the primary colour, with
     * the same child-order assumption.
     */
    private void enableLayout(LinearLayout layout) {
        layout.getChildAt(0).setEnabled(true);
        ((TextView) layout.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void showText() {
        // The text to open is chosen by the integer resource texten_id; the other three arguments
        // are fixed constants passed to TextFragment.
        getMainActivity().setFragment(TextFragment.newInstance(getResources().getInteger(R.integer.texten_id), 0, "9", true));
    }

}
