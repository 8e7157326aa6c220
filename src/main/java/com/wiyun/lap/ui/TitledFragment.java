/*
 * Fragment base whose page title is empty unless a subclass overrides getPageTitle.
 */
package com.wiyun.lap.ui;

import androidx.fragment.app.Fragment;

public class TitledFragment extends Fragment {
    public String getPageTitle() {
        return "";
    }
}
