package org.velnovik.sinarai.common.ui.activities

import remi.lib.support.widget.RemiToolbar

/**
 * The tick (save) menu of the profile screen: a click saves the form through SaveMenuClickListener.
 */
class TickMenuClickListener(activity: UserInfoActivity) :
    RemiToolbar.OnMenuClickListener by SaveMenuClickListener(SaveLambda(activity))
