package com.pelnelix.ventures.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类
 */
public class TMFragment extends Fragment {
}
