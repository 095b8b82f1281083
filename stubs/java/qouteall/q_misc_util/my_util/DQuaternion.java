// Immersive Portals stand-in.
package qouteall.q_misc_util.my_util;

import net.minecraft.world.phys.Vec3;

public record DQuaternion(double x, double y, double z, double w) {
    public static final DQuaternion identity = new DQuaternion(0.0D, 0.0D, 0.0D, 1.0D);

    public static DQuaternion rotationByRadians(Vec3 axis, double radians) {
        Vec3 unit = axis.normalize().scale(Math.sin(radians / 2.0D));
        return new DQuaternion(unit.x, unit.y, unit.z, Math.cos(radians / 2.0D));
    }

    public static DQuaternion rotationByDegrees(Vec3 axis, double degrees) {
        return rotationByRadians(axis, Math.toRadians(degrees));
    }

    public DQuaternion hamiltonProduct(DQuaternion other) {
        return new DQuaternion(
                w * other.x + x * other.w + y * other.z - z * other.y,
                w * other.y - x * other.z + y * other.w + z * other.x,
                w * other.z + x * other.y - y * other.x + z * other.w,
                w * other.w - x * other.x - y * other.y - z * other.z);
    }

    public DQuaternion getConjugated() { return new DQuaternion(-x, -y, -z, w); }

    public Vec3 rotate(Vec3 vec) {
        DQuaternion result = hamiltonProduct(new DQuaternion(vec.x, vec.y, vec.z, 0.0D)).hamiltonProduct(getConjugated());
        return new Vec3(result.x, result.y, result.z);
    }

    @Override
    public String toString() { return String.format("(%.3f, %.3f, %.3f, %.3f)", x, y, z, w); }
}
