/*
 * Applies a selection broadcast to the appointment fragment. The city, hospital and department
 * extras are handled separately. A present extra shows its name in green and stores its id, while
 * a missing one resets the label to its grey placeholder. The city is not stored directly: its
 * name goes to resolveCityId, which fills owner.city when the server answers.
 */
package com.norbeto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.CityEntity;
import com.norbeto.entity.HosCategoryEntity;
import com.norbeto.entity.HospitalEntity;

class SelectionReceiver extends BroadcastReceiver {
    final AppointmentFragment owner;

    SelectionReceiver(AppointmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CityEntity cityEntity = (CityEntity) intent.getExtras().getSerializable("city");
        // Overwritten on every broadcast, so it becomes null when the "hos" extra is absent.
        owner.hospital = (HospitalEntity) intent.getExtras().getSerializable("hos");
        HosCategoryEntity category = (HosCategoryEntity) intent.getExtras().getSerializable("hosC");
        if (null != cityEntity) {
            owner.cityText.setText(cityEntity.getCityname());
            owner.cityText.setTextColor(owner.getActivity().getResources().getColor(R.color.green));
            // The label shows the name at once, but the city id arrives later through
            // CityResolveCallback.
            owner.resolveCityId(cityEntity.getCityname());
        } else {
            owner.cityText.setText("城市");
            owner.cityText.setTextColor(owner.getActivity().getResources().getColor(R.color.text_gray_color));
        }
        if (null != owner.hospital) {
            owner.hospitalText.setText(owner.hospital.getHospitalname());
            owner.hospitalText.setTextColor(owner.getActivity().getResources().getColor(R.color.green));
            // The hospital id arrives as text and is parsed to an int. When the extra is absent,
            // hospitalId keeps its old value, but senders check the placeholder label before using
            // it.
            owner.hospitalId = Integer.valueOf(owner.hospital.getHospitalid());
        } else {
            owner.hospitalText.setText("医院");
            owner.hospitalText.setTextColor(owner.getActivity().getResources().getColor(R.color.text_gray_color));
        }

        if (null != category) {
            owner.categoryText.setText(category.getDeptname());
            owner.categoryText.setTextColor(owner.getActivity().getResources().getColor(R.color.green));
            // Like hospitalId, departmentId is only overwritten when a category is present. The
            // "科室" placeholder marks it as unused otherwise.
            owner.departmentId = Integer.valueOf(category.getDeptid());
        } else {
            owner.categoryText.setText("科室");
            owner.categoryText.setTextColor(owner.getActivity().getResources().getColor(R.color.text_gray_color));
        }
    }
}
