/*
 * A data-entry screen for adding a fuel card: it sets the layout and title, then keeps references
 * to the card-number field, the phone field and the submit button so the button's click handler
 * can read them.
 */
package com.syvovio.smarthome.phone.carlife;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

public class CarAddOilCardActivity extends TitleBarActivity {

    private Button submitButton;
    private EditText cardNumInput;
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_oilcard);

        showTitleWithLeftIcon("选择加油卡", R.drawable.title_back_white);

        // The card-number and phone fields are kept as fields, so the submit handler, not
        // onCreate, is where their values would be read.
        cardNumInput = (EditText) findViewById(R.id.card_num);
        phoneInput = (EditText) findViewById(R.id.cellphone);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
