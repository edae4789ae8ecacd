/*
 * Shows the activity_template_pic layout and adds no behavior beyond what AppCompatActivity
 * provides.
 */
package org.syneno.libkiracamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.syneno.libkiracamera.R;

public class TemplateKiraPicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_pic);
    }


}
