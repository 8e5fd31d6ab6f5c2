/*
 * Opens EnergyActivity from the adapter's context when the extra energy row's right icon is
 * tapped.
 */
package com.lanrimex.android.main.group;

import android.content.Intent;
import android.view.View;

import com.lanrimex.android.main.detail.EnergyActivity;

class EnergyClickListener implements View.OnClickListener {

    final GroupAdapter owner;

    EnergyClickListener(GroupAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, EnergyActivity.class);
        intent.setFlags(7);
        owner.context.startActivity(intent);
    }
}
