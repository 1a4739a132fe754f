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
        transcation.add(R.id.id_content, DiaosisouFragment.newInstance("ipz", "btdao"));
        transcation.commit();
    }
}
