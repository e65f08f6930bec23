// Stand-in for the Iterable Android SDK's IterableActionContext (com.iterable:iterableapi); the sources use it as a type only; an opened push hands one to its handler.
package com.iterable.iterableapi;

public final class IterableActionContext {

    IterableActionContext() {
    }
}
