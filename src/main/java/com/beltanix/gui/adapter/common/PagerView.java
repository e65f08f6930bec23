package com.beltanix.gui.adapter.common;

/**
 * Interface for any view item that can be used with a view pager.
 */
public interface PagerView {

    /**
     * Call to notify that the pager view has changed from being primary to non primary or vice versa.
     */
    void setIsPageViewPrimary(boolean flag);

    /**
     * Tracks the primary flag and runs onChange only when the flag actually changes.
     */
    class Helper implements PagerView {

        private final Runnable onChange;
        private boolean isPrimary;
        private boolean isPrimaryCalledBeforeOnAttach;

        public Helper() {
            // With no callback, only the flag is tracked.
            this(null);
        }

        public Helper(Runnable onChange) {
            this.onChange = onChange;
            this.isPrimary = false;
        }

        @Override
        public void setIsPageViewPrimary(boolean isPage) {
            // Any explicit call, even with false, stops onAttachedToWindow from promoting the
            // view. The flag is never reset.
            isPrimaryCalledBeforeOnAttach = true;

            // Repeating the current value does not run onChange.
            boolean isChanged = this.isPrimary != isPage;
            this.isPrimary = isPage;
            if (onChange != null && isChanged) {
                onChange.run();
            }
        }

        /**
         * Call when the pager view has been attached to the window.
         *
         * If the primary state has not been set before the attach, the view
         * is marked as primary.
         */
        public void onAttachedToWindow() {
            // Acts at most once per view, and only if nothing set the state first. A later attach
            // finds isPrimary already true.
            if (!isPrimaryCalledBeforeOnAttach && !this.isPrimary) {
                // First attach without an explicit primary state: treat the view as primary.
                this.isPrimary = true;
                if (onChange != null) {
                    onChange.run();
                }
            }
        }

        public boolean isPrimary() {
            return isPrimary;
        }

        /**
         * Runs onChange even when nothing changed.
         */
        public void triggerOnChanged() {
            if (onChange != null) {
                onChange.run();
            }
        }
    }
}
