package org.velnovik.sinarai.common.ui.components
