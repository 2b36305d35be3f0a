package org.velnovik.sinarai.common.ui.activities

/**
 * Carries the profile screen whose form SaveMenuClickListener reads and saves.
 */
class SaveLambda(val activity: UserInfoActivity)
