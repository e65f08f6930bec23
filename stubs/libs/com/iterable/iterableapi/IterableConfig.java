// Stand-in for the Iterable Android SDK's IterableConfig (com.iterable:iterableapi): the handlers that an opened push is given to.
package com.iterable.iterableapi;

public class IterableConfig {

    final IterableUrlHandler urlHandler;
    final IterableCustomActionHandler customActionHandler;

    private IterableConfig(Builder builder) {
        urlHandler = builder.urlHandler;
        customActionHandler = builder.customActionHandler;
    }

    /**
     * Only the two handlers can be set here; the library's builder offers many more settings.
     */
    public static class Builder {

        private IterableUrlHandler urlHandler;
        private IterableCustomActionHandler customActionHandler;

        public Builder setUrlHandler(IterableUrlHandler urlHandler) {
            this.urlHandler = urlHandler;
            return this;
        }

        public Builder setCustomActionHandler(IterableCustomActionHandler customActionHandler) {
            this.customActionHandler = customActionHandler;
            return this;
        }

        public IterableConfig build() {
            return new IterableConfig(this);
        }
    }
}
