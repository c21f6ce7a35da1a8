/*
 * Hosts the wifi security check screen: the fragment inflates a frame, builds a
 * WifiDetectPresenter that creates the content view, and forwards lifecycle calls and EventBus
 * events to it. The hideBack flag travels from newInstance through the arguments bundle into the
 * presenter. The fragment is on EventBus only while its view exists, and both subscribers run on
 * the main thread. Each subscriber first checks isActivityInvalid, then dismisses any placeholder
 * dialog before telling the presenter to show the safe result or start detection again.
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
import com.garrilix.wifi.detect.presenter.WifiDetectPresenter;
import com.garrilix.wifi.dialog.fragment.PlaceholderDialogFragment;
import com.garrilix.wifi.listener.MarkerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiDetectFragment extends ImmersionFragment implements MarkerListener {

    /**
     * Built anew in every onCreateView, so it is null until the first view is made and is replaced
     * each time the view is recreated.
     */
    public WifiDetectPresenter presenter;
    /**
     * Captured in onCreateView; until then it is null and isActivityInvalid reports true.
     */
    public Activity activity;

    public static WifiDetectFragment newInstance(boolean hideBack) {
        Bundle bundle = new Bundle();
        // Stored under the key that onCreateView reads; a fragment made without this factory has
        // no arguments and falls back to false.
        bundle.putBoolean("hideBack", hideBack);
        WifiDetectFragment fragment = new WifiDetectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) return;
        // Only the video close for POSITION_NET_TJ concerns this screen; events for other
        // positions are ignored.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_TJ) {
            if (isActivityInvalid()) return;
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            if (presenter != null) {
                presenter.showSafeResult();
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
        // for the same fragment (pager, back stack) does not register twice.
        EventBus.getDefault().register(this);
        activity = getActivity();
        // The layout's root must be a FrameLayout or this cast throws; attachToRoot is false
        // because the container adds the returned view itself.
        FrameLayout parent = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        Bundle pai = getArguments();
        boolean hideBack = false;
        if (pai != null) {
            hideBack = pai.getBoolean("hideBack", false);
        }
        initImmersionBar();
        presenter = new WifiDetectPresenter(activity, this, hideBack);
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
            // Detection is stopped through the presenter, which pauses the view.
            presenter.stopDetection();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final boolean isActivityInvalid() {
        // True when any one condition holds: no activity captured yet, activity finishing or
        // destroyed, or fragment not added or detached. Callers return early so no dialog or view
        // is touched on a dead screen.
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

    @Override
    public void onVisible() {
        super.onVisible();
        if (presenter != null) {
            // Each time the tab becomes visible the detection starts unless one is running or its
            // result is shown.
            presenter.startDetectionIfIdle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) return;
        if (event.getPosition() == GoldEvent.POSITION_WIFI_DETECT) {
            if (isActivityInvalid()) return;
            switch (event.getType()) {
                // Type 5000 closes any placeholder dialog and starts detection after a delay. Other
                // types are ignored.
                case 5000:
                    if (dialogFragment != null) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    if (presenter != null) {
                        presenter.startDetectionDelayed();
                    }
                    break;
            }
        }
    }

    /**
     * Never assigned in this class; when non-null, both subscribers close it with
     * dismissAllowingStateLoss, which does not throw after state has been saved.
     */
    public PlaceholderDialogFragment dialogFragment;
}
