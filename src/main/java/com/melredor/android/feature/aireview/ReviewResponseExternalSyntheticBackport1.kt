package com.melredor.android.feature.aireview
