package com.melredor.android.feature.lifecheck
