package com.melredor.android.feature.contacts
