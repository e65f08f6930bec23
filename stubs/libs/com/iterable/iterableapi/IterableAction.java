// Stand-in for the Iterable Android SDK's IterableAction (com.iterable:iterableapi); the sources use it as a type only.
package com.iterable.iterableapi;

public final class IterableAction {

    private IterableAction() {
    }
}
