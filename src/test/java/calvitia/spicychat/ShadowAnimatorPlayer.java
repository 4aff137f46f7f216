package calvitia.spicychat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow (named in robolectric.properties): the waiting dialog's dots do not animate. Its animator restarts
 * itself from its own end callback, which Robolectric's animation clock can turn into an endless loop within a frame.
 */
@Implements(className = "dmax.dialog.AnimatorPlayer")
public class ShadowAnimatorPlayer {

    @Implementation
    protected void play() {
    }
}
