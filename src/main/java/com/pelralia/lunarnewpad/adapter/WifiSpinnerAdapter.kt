package com.pelralia.lunarnewpad.adapter

import android.content.Context
import android.widget.ArrayAdapter

// Shows data, the list that it is given, one name a row
class WifiSpinnerAdapter(context: Context, val data: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, data)
