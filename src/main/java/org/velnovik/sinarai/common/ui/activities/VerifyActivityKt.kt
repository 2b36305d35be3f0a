package org.velnovik.sinarai.common.ui.activities
