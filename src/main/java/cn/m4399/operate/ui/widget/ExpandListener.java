package cn.m4399.operate.ui.widget;

/**
 * Listener of the floating menu; PopupMenu keeps it, nothing calls into it yet.
 */
public interface ExpandListener {
}
