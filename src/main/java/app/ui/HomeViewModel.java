package app.ui;

import androidx.lifecycle.m_2;
import androidx.lifecycle.s_2;

public class HomeViewModel extends s_2 {

    public HomeViewModel() {
        new m_2<>().h("This is home fragment");
    }

}
