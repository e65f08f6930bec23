// Stand-in for the Iterable Android SDK's IterableUrlHandler (com.iterable:iterableapi).
package com.iterable.iterableapi;

import android.net.Uri;

public interface IterableUrlHandler {

    boolean handleIterableURL(Uri uri, IterableActionContext actionContext);
}
