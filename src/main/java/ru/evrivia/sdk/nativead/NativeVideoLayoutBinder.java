package ru.evrivia.sdk.nativead;

/**
 * The class containing the layout id and the id of the view group that will contain the video
 */
public class NativeVideoLayoutBinder {
    /**
     * A plain holder. Both ids are stored unchecked and never change after construction.
     */
    private int layoutId;
    private int videoContainerId;

    /**
     * Instantiates a new NativeVideoLayoutBinder.
     *
     * @param layoutId id of layout
     * @param videoContainerId id of FrameLayout or any other ViewGroup which will be container
     *                         for contained video object
     */
    public NativeVideoLayoutBinder(int layoutId, int videoContainerId){
        this.layoutId = layoutId;
        this.videoContainerId = videoContainerId;
    }

    /**
     * Gets the id of layout.
     *
     * @return the id
     */
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Gets id of FrameLayout or any other ViewGroup which will be container
     * for contained video object
     * @return id of ViewGroup
     */
    public int getVideoContainerId() {
        return videoContainerId;
    }

}
