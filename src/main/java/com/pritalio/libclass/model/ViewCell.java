package com.pritalio.libclass.model;

/**
 * One video cell of the layout the class page sends (read from its JSON). Position, size and corner
 * radius are percentages of the screen's long edge. userRole is the cell's kind: "host", "normal",
 * "screenshare", "showstage" (the place of a user on stage), "zoom" (the place of a zoomed user)
 * or "invisible". The *Btn values are 1 where the cell shows that button.
 */
public class ViewCell {
    public String id;
    public String userRole;
    public double width;
    public double height;
    public double left;
    public double top;
    public double radius;
    public boolean openDrag;
    public boolean openZoomControl;
    public int volumeBtn;
    public int zoomBtn;
    public int videoAudioBtn;
    public int videoMuteBtn;
    public int audioMuteBtn;
}
