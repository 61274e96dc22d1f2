package com.solravia.iceadvance.ui.fragment.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the title text of the home page; HomeFragment shows what it emits.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<String> text = new MutableLiveData<>();

    public HomeViewModel() {
        text.setValue("Home");
    }

    public LiveData<String> getText() {
        return text;
    }
}
