/*
 * Empty event base class whose only content is implementing NoProguardInterface.
 */
package com.prirarix.est.deskkit.event;

import com.bradetro.frame.noproguard.NoProguardInterface;

public class EstBaseEventHolder implements NoProguardInterface {
}
