/*
 * A ViewModel whose constructor only sets a string on a new local MutableLiveData.
 */
package app.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public HomeViewModel() {
        new MutableLiveData<>().setValue("This is home fragment");
    }

}
