// Stand-in for the com.android.http Volley wrapper, which no registry serves: a handle on one
// request.
package com.android.http;

public interface LoadControler {

    /** After this neither callback of the request runs. */
    void cancel();
}
