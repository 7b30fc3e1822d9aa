/*
 * Ties eight user roles to integer codes from 1 to 8 and converts between constants, codes and
 * localized role names. The code lookup uses a static map built at class load. The name lookups
 * compare against strings from the context's resources, so results depend on the device's current
 * locale. getRoleName and getUserRoleType are meant to be inverses, but only for the roles they
 * both list.
 */
package pl.valradex.ecgcore.enums;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pl.valradex.ecgcore.R;

public enum EUserRoleTypes {
    DoctorSystem(1),
    TechnicianNurse(2),
    Administrator(3),
    Registration(4),
    DoctorPro(5),
    Pharmacist(6),
    SuperAdmin(7),
    Emergency(8);

    private int value;
    private static Map map = new HashMap<>();

    private EUserRoleTypes(int value) {
        this.value = value;
    }

    static {
        for (EUserRoleTypes role : EUserRoleTypes.values()) {
            map.put(role.value, role);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Boxes the code and looks it up in the map; codes outside 1 to 8 return null.
     */
    public static EUserRoleTypes valueOf(int e) {
        return (EUserRoleTypes) map.get(e);
    }

    /**
     * A constant with no case here leaves the empty string from the initializer. A null argument
     * throws NullPointerException when the switch reads its ordinal.
     */
    public static String getRoleName(EUserRoleTypes e, Context context){
        String result = "";
        switch (e) {
            case DoctorSystem: result = context.getString(R.string.Role_Doctor);
                break;
            case TechnicianNurse:  result = context.getString(R.string.Role_Technician_Nurse);
                break;
            case Administrator:  result = context.getString(R.string.Role_Administrator);
                break;
            case Registration:  result = context.getString(R.string.Role_Registration);
                break;
            case DoctorPro:  result = context.getString(R.string.Role_DoctorPro);
                break;
            case Pharmacist:  result = context.getString(R.string.Role_Pharmacist);
                break;
            case SuperAdmin:  result = context.getString(R.string.Role_AdministratorSuper);
                break;
        }
        return result;
    }

    /**
     * Tests each resource string in turn and returns the first exact, case-sensitive match. Any
     * other text, including the empty string, falls back to DoctorSystem, so the result is never
     * null. A null role throws NullPointerException at the first equals call.
     */
    public static EUserRoleTypes getUserRoleType(String role, Context context) {
        if (role.equals(context.getString(R.string.Role_Doctor)))
            return EUserRoleTypes.DoctorSystem;
        else if (role.equals(context.getString(R.string.Role_Technician_Nurse)))
            return EUserRoleTypes.TechnicianNurse;
        else if (role.equals(context.getString(R.string.Role_Administrator)))
            return EUserRoleTypes.Administrator;
        else if (role.equals(context.getString(R.string.Role_Registration)))
            return EUserRoleTypes.Registration;
        else if (role.equals(context.getString(R.string.Role_DoctorPro)))
            return EUserRoleTypes.DoctorPro;
         else if (role.equals(context.getString(R.string.Role_Pharmacist)))
            return EUserRoleTypes.Pharmacist;
        else if (role.equals(context.getString(R.string.Role_AdministratorSuper)))
            return EUserRoleTypes.SuperAdmin;
        else
            return EUserRoleTypes.DoctorSystem;
    }
}
