package com.ralvanix.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ralvanix.search.fragment.DiaosisouFragment;

public class DempActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demp);
        FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();
        DiaosisouFragment fragment = DiaosisouFragment.newInstance("ipz", "btdao");
        // shown at once, as no pager is here to tell the fragment so
        fragment.setUserVisibleHint(true);
        // replace: after a turn of the screen, the fragment restored in the container gives way
        transcation.replace(R.id.id_content, fragment);
        transcation.commit();
    }
}
