// Stand-in for the uni-app host's annotation (io.dcloud.feature.uniapp.ui.component.UniComponentProp):
// marks a component setter for the page attribute of the given name.
package io.dcloud.feature.uniapp.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniComponentProp {
    String name();
}
