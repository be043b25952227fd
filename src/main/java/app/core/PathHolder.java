/*
 * Content2 subtype whose implementations build an Android Path on request.
 */
package app.core;

import android.graphics.Path;

interface PathHolder extends Content2 {

    Path createPath();

}
