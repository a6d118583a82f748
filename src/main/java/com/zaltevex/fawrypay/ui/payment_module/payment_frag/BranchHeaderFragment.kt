/*
 * Shows a branch name and a service type, passed in as fragment arguments, in two text views.
 * onCreateView inflates the layout, finds both views and reads the "branch" and "serviceType"
 * arguments only when the "branch" key is present. It then calls initViewData to copy the two
 * fields into the views, so with no such key both views show empty strings.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaltevex.fawrypay.R

class BranchHeaderFragment : Fragment() {
    lateinit var branchHeaderView: View
    var branch: String = ""
    var serviceType: String = ""
    lateinit var tvBranch: TextView
    lateinit var tvServiceType: TextView

    companion object {
        fun newInstance() = BranchHeaderFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        branchHeaderView =
            inflater.inflate(R.layout.fragment_branch_header, container, false)
        tvBranch = branchHeaderView.findViewById(R.id.tvBranch)
        tvServiceType = branchHeaderView.findViewById(R.id.tvServiceType)
        if (arguments != null && requireArguments().containsKey("branch")) {
            // A missing key gives a null String, and toString on that null yields the text "null",
            // which is then shown as is.
            branch = requireArguments().getString("branch").toString()
            serviceType = requireArguments().getString("serviceType").toString()
        }
        initViewData()
        return branchHeaderView
    }

    /**
     * initViewData to show the branch and service type
     */
    private fun initViewData() {
        if (branch != null) {
            tvBranch.text = branch
        }
        if (serviceType != null) {
            tvServiceType.text = serviceType
        }
    }

}
