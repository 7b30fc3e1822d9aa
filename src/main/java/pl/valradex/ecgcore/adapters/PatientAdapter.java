/*
 * Shows patients in a RecyclerView, one patient_item row each, with the server id, first name and
 * last name. Rows are inflated with the context from MyApplication rather than the parent's, and
 * the list is kept by reference.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Models.Patient;

import java.util.List;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.holders.PatientHolder;

/**
 * Adapter to show all patients in RecyclerView.
 */

public class PatientAdapter extends RecyclerView.Adapter<PatientHolder>
{
    private List<Patient> data;
    private Context context;

    public PatientAdapter(Context context, List<Patient> objects)
    {
        this.context = context;
        this.data = objects;
    }

    @Override
    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.patient_item, parent, false);

        return new PatientHolder(v);
    }

    @Override
    public void onBindViewHolder(PatientHolder holder, int position)
    {
        // Each bind sets all three fields, so a reused holder never keeps the previous patient's
        // values.
        Patient patient = data.get(position);

        holder.txv_id.setText(String.valueOf(patient.getIdSerwer()));
        holder.txv_firstName.setText(patient.getFirstName());
        holder.txv_lastName.setText(patient.getLastName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
