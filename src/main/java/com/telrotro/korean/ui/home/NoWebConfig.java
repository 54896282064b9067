/*
 * Swaps fragments inside the R.id.root container of the fragment's activity. It can put in the
 * no-network placeholder, or put back the fragment for a tab index once the network returns. The
 * index constants name the home tabs, and noWebToast shows a short notice that there is no
 * connection.
 */
package com.telrotro.korean.ui.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.course.CourseFragment;
import com.telrotro.korean.ui.square.HomeFragment;
import com.telrotro.korean.util.ToastUtils;

public class NoWebConfig {

    public final static int MAIN_INDEX = 0;
    public final static int COURSE_INDEX = 1;
    public final static int SQUARE_INDEX = 2;
    public final static int MY_INDEX = 3;

    /**
     * Replaces whatever occupies R.id.root with a new NoWebFragment; the caller's activity must be
     * attached, or getActivity() returns null.
     */
    public static void replaceNoWebFragment(BaseFragment from){
        FragmentManager fm = from.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        NoWebFragment nowebfragment = new NoWebFragment();
        transaction.replace(R.id.root,nowebfragment).commit();
    }

    /**
     * Only MAIN_INDEX and COURSE_INDEX have a case. For any other tag the transaction is begun but
     * never committed, so the screen is left unchanged.
     */
    public static void replaceRightFragment(BaseFragment from,int tag){
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        switch (tag){
            case MAIN_INDEX:
                HomeFragment homeFragment = new HomeFragment();
                transaction.replace(R.id.root,homeFragment).commit();
                break;
            case COURSE_INDEX:
                CourseFragment courseFragment = new CourseFragment();
                transaction.replace(R.id.root,courseFragment).commit();
                break;
        }
    }

    public static void noWebToast(){
        ToastUtils.show(MEApplication.get().getString(R.string.no_connect_to_mofun),Toast.LENGTH_SHORT);
    }
}
