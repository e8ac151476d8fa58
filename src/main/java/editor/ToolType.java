package editor;

/** The photo editor's tools, as the tool strip reports them and the editor tracks the open one. */
public enum ToolType {
    NONE, FILTER, EFFECT, OVERLAY, ADJUST, TEXT, STICKER, MUSIC, FLIP, QUOTES, WATERMARK
}
