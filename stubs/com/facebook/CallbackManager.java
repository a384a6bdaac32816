/* Stand-in for the Facebook SDK: CallbackManager (CallbackManagerImpl is its implementation). */
package com.facebook;

public interface CallbackManager {
}
