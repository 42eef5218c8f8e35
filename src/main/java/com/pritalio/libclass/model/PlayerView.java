package com.pritalio.libclass.model;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.libclass.view.XdyCardView;

/**
 * One video cell of the class layout and the user playing in it: the cell's view (an XdyCardView),
 * its place in the layout, its kind (userRole of its ViewCell), the user shown (0 for none), the
 * user moved onto it when it is a stage or zoom place (upUserId), and the stream state. The cell's
 * buttons and touches are passed to the touchCallBack with the user's id.
 */
public class PlayerView {
    public String vid;
    public boolean videoAudioBtnBool;
    public boolean videoMuteBtnBool;
    public boolean audioMuteBtnBool;
    public TextView nameView;

    private XdyCardView cardView;
    private RelativeLayout.LayoutParams layoutParams;
    private touchCallBack callBack;
    private String userRole;
    private int userId;
    private int upUserId;
    private int radius;
    private int webVolumeState;
    private int webZoomState;
    private boolean playing;
    private boolean setupVideo;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean self;
    private String channelId = "";

    /**
     * What the cell's touches and buttons ask for; node is the id of the user in the cell.
     */
    public interface touchCallBack {
        void touchCallBack(View view);

        void soundCallBack(boolean select, int node);

        void zoomCallBack(boolean isUp, int nodeId);

        void unpulishCallBack(int node);

        void audioMuteCallBack(boolean isClose, int node);

        void videoMuteCallBack(boolean isClose, int node);
    }

    public void setCardView(XdyCardView cardView) {
        this.cardView = cardView;
        this.nameView = cardView.getNameView();
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && callBack != null) {
                    callBack.touchCallBack(v);
                }
                // The card itself still handles the touch (dragging and pinching).
                return false;
            }
        });
        cardView.getSoundBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (callBack != null) {
                    callBack.soundCallBack(v.isSelected(), userId);
                }
            }
        });
        cardView.getZoomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (callBack != null) {
                    callBack.zoomCallBack(v.isSelected(), userId);
                }
            }
        });
        cardView.getAudioMuteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.audioMuteCallBack(!v.isSelected(), userId);
                }
            }
        });
        cardView.getVideoMuteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.videoMuteCallBack(!v.isSelected(), userId);
                }
            }
        });
        cardView.getUnpublishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.unpulishCallBack(userId);
                }
            }
        });
    }

    public XdyCardView getCardView() {
        return cardView;
    }

    public void setTouchCallBack(touchCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Gives the cell a video view (a plain SurfaceView) for the user uid with the name shown.
     */
    public void createVideoView(Context context, int uid, String userName) {
        cardView.setSurfaceView(new SurfaceView(context));
        userId = uid;
        nameView.setText(userName);
    }

    public SurfaceView getSurfaceView() {
        return cardView == null ? null : cardView.getSurfaceView();
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * Takes the cell off the screen and lets go of its video view and callback.
     */
    public void destroy() {
        playing = false;
        callBack = null;
        if (cardView != null) {
            cardView.setSurfaceView(null);
            ViewGroup parent = (ViewGroup) cardView.getParent();
            if (parent != null) {
                parent.removeView(cardView);
            }
        }
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUpUserId() {
        return upUserId;
    }

    public void setUpUserId(int upUserId) {
        this.upUserId = upUserId;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getWebVolumeState() {
        return webVolumeState;
    }

    public void setWebVolumeState(int webVolumeState) {
        this.webVolumeState = webVolumeState;
    }

    public void setWebZoomState(int webZoomState) {
        this.webZoomState = webZoomState;
    }

    /**
     * The sound button shows where the cell's layout asks for it (1).
     */
    public void soundBtnHidden(int volumeBtn) {
        cardView.getSoundBtn().setVisibility(volumeBtn == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The zoom button shows where the cell's layout asks for it (1).
     */
    public void zoomBtnHidden(int zoomBtn) {
        cardView.getZoomBtn().setVisibility(zoomBtn == 1 ? View.VISIBLE : View.GONE);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSetupVideo(boolean setupVideo) {
        this.setupVideo = setupVideo;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    /**
     * Covers the video when only the user's sound plays.
     */
    public void setOnlySound(boolean onlySound) {
        cardView.setOnlySound(onlySound);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId == null ? "" : channelId;
    }

    /**
     * The local user's own cell shows the stop, microphone and camera buttons that its layout
     * allows; other cells hide them.
     */
    public void setSelf(boolean self) {
        this.self = self;
        cardView.getUnpublishBtn().setVisibility(self && videoAudioBtnBool ? View.VISIBLE : View.GONE);
        cardView.getAudioMuteBtn().setVisibility(self && audioMuteBtnBool ? View.VISIBLE : View.GONE);
        cardView.getVideoMuteBtn().setVisibility(self && videoMuteBtnBool ? View.VISIBLE : View.GONE);
    }

    /**
     * Places the cell at this offset from its place in the layout (0, 0 puts it back).
     */
    public void setViewState(int x, int y) {
        cardView.setTranslationX(x);
        cardView.setTranslationY(y);
    }

    public View getSoundBtn() {
        return cardView.getSoundBtn();
    }

    public View getZoomBtn() {
        return cardView.getZoomBtn();
    }

    public View getAudioMuteBtn() {
        return cardView.getAudioMuteBtn();
    }

    public View getVideoMuteBtn() {
        return cardView.getVideoMuteBtn();
    }
}
