// Stand-in for the Iterable Android SDK's IterableAction (com.iterable:iterableapi): the custom action of a tapped push, handed to the app's handler.
package com.iterable.iterableapi;

public final class IterableAction {

    IterableAction() {
    }
}
