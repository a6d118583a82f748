/*
 * Single-choice picker screen: it reads a serialized list of PickerModel from the "list" extra,
 * shows it through PickerAdapter and returns the chosen index to the caller. selectedPos is set by
 * the adapter callback and is read only when the select button is pressed.
 */
package com.zaltevex.fawrypay.ui.activities.picker_activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.PickerModel
import java.io.Serializable

class PickerActivity : AppCompatActivity() {

    lateinit var list: ArrayList<PickerModel>
    var selectedPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        // The extra must be present and be an ArrayList, or this cast throws.
        list = intent.getSerializableExtra("list") as ArrayList<PickerModel>
        findViewById<RecyclerView>(R.id.rvOptions).adapter = PickerAdapter(this, list,
            object : PickerAdapter.PickerCallback {
                override fun onItemSelected(position: Int) {
                    selectedPos = position
                }
            })
        findViewById<TextView>(R.id.btnSelect).setOnClickListener {
            // If nothing was tapped, -1 remains and the caller gets RESULT_CANCELED with no data.
            // Otherwise the index is returned under "pos".
            if (selectedPos == -1)
                setResult(RESULT_CANCELED)
            else {
                val intent = Intent()
                intent.putExtra("pos", selectedPos)
                setResult(RESULT_OK, intent)
            }
            finish()
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { finish() }
    }

    data class OpenOptionsModal(val from: String, val options: ArrayList<PickerModel>) :
        Serializable
}
