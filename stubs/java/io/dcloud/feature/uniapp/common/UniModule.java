// Stand-in for the uni-app host's module base class (io.dcloud.feature.uniapp.common.UniModule): the
// host creates a module for a page and sets the page's SDK instance in both fields before calling
// any of the module's @UniJSMethod methods.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    /** The page instance this module serves. */
    public AbsSDKInstance mUniSDKInstance;

    /** The same page instance under the host's older (weex) field name. */
    public AbsSDKInstance mWXSDKInstance;
}
