// Stand-in for the uni-app host's container component type (io.dcloud.feature.uniapp.ui.component.AbsVContainer):
// the parent passed to a component's constructor.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
