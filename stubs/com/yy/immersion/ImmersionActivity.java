// Stand-in for the host's immersion base activity (com.yy.immersion.ImmersionActivity).
package com.yy.immersion;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the activities that dialogs attach to (see IDialogLinkManagerCoreImpl).
 */
public class ImmersionActivity extends FragmentActivity {
}
