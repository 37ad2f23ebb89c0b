// Stand-in for the uni-app host's component data (io.dcloud.feature.uniapp.ui.action.AbsComponentData):
// the page node's data passed to a component's constructor.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
