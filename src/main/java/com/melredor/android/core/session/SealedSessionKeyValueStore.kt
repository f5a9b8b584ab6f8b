package com.melredor.android.core.session
