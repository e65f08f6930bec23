// Stand-in for the Iterable Android SDK's IterableCustomActionHandler (com.iterable:iterableapi).
package com.iterable.iterableapi;

public interface IterableCustomActionHandler {

    boolean handleIterableCustomAction(IterableAction action, IterableActionContext actionContext);
}
