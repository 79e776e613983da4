package de.ms4.deinteam;

/** Automatically generated file. Do not modify! */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is the application package followed by .permission.C2D_MESSAGE.
     */
    public static final String C2D_MESSAGE="de.ms4.deinteam.permission.C2D_MESSAGE";
  }
}
