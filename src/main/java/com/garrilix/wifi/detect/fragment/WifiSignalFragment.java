/*
 * Hosts the wifi signal check screen: the fragment inflates a frame, lets WifiSignalPresenter
 * build the content from WifiDetectView, and is on EventBus only between onCreateView and
 * onDestroyView. A video close event for POSITION_NET_JC makes the presenter show the completed
 * state. A TaskContinueEvent of type 5000 for POSITION_WIFI_SIGNAL starts the wifi phase. Both
 * handlers first check isActivityInvalid and dismiss any placeholder dialog.
 */
package com.garrilix.wifi.detect.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.detect.presenter.WifiSignalPresenter;
import com.garrilix.wifi.dialog.fragment.PlaceholderDialogFragment;
import com.garrilix.wifi.listener.MarkerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSignalFragment extends ImmersionFragment implements MarkerListener {

    /**
     * Created anew in each onCreateView and null before the first one.
     */
    public WifiSignalPresenter presenter;
    public Activity activity;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) return;
        // Events for any other position are ignored.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JC) {
            if (isActivityInvalid()) return;
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            if (presenter != null) {
                presenter.showComplete();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so a view made again
        // for the same fragment does not register twice.
        EventBus.getDefault().register(this);
        activity = getActivity();
        // Needs a FrameLayout root for this cast; the presenter's view is added to it only when
        // non-null.
        FrameLayout parent = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initImmersionBar();
        // There is no hideBack argument here; this fragment has no factory and never reads its
        // arguments.
        presenter = new WifiSignalPresenter(activity, this);
        presenter.onCreate(savedInstanceState);
        View view = presenter.getView();
        if (view != null) {
            parent.addView(view);
        }
        return parent;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // The progress animation is stopped before the fragment leaves EventBus.
            presenter.stopProgressAnimation();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final boolean isActivityInvalid() {
        // Any one condition makes it true: no activity captured, activity finishing or destroyed,
        // or fragment not added or detached.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !this.isAdded() || this.isDetached();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .ghpe(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) return;
        if (event.getPosition() == GoldEvent.POSITION_WIFI_SIGNAL) {
            if (isActivityInvalid()) return;
            switch (event.getType()) {
                // Type 5000 dismisses the placeholder dialog and starts the wifi phase.
                case 5000:
                    if (dialogFragment != null) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    if (presenter != null) {
                        presenter.startWifiPhase();
                    }
                    break;
            }
        }
    }

    /**
     * Never assigned in this class; when non-null, the subscribers close it with
     * dismissAllowingStateLoss so a dismissal after state save does not throw.
     */
    public PlaceholderDialogFragment dialogFragment;
}
