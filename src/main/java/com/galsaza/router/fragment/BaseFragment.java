package com.galsaza.router.fragment;

import android.app.Fragment;

/**
 * 各页面Fragment的父类
 */
public class BaseFragment extends Fragment {
}
