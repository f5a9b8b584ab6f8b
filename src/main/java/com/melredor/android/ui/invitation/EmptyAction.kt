package com.melredor.android.ui.invitation
