/*
 * Draws a client-side HUD overlay while the mod is enabled: a centered stack of text lines near
 * the bottom of the screen and, for the wind-charge case, on-screen aim cues. render collects Line
 * records into one list, which addPearlLines and addFixedWindChargeLines fill, and drawLines
 * prints them all at the end. The text path and the cue path both call analyzeFirstTwoPearls,
 * which solves a FixedPointSolution for at most the first two tracked pearls, and
 * selectDisplayedPearl picks one entry from that list. Each cue turns a target beta and world yaw
 * into a screen point, either per axis or through a camera basis, and draws two crossing lines and
 * a small ring there.
 */
package com.example.pearlwindchargeanalysis;

import com.example.pearlwindchargeanalysis.mixin.client.GameRendererFovInvoker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_9779;

/**
 * Static-only holder: every field is a constant, and all changing state is read each frame from
 * the client, ModConfig and PearlWindChargeAnalysisClient.
 */
@Environment(EnvType.CLIENT)
public final class HudRenderer {
    /**
     * GREEN, YELLOW and RED also act as aim grades: getAimColor returns one of them, and
     * addFixedWindChargeLines treats GREEN as READY.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREEN = 0xFF55FF55;
    private static final int RED = 0xFFFF5555;
    private static final int YELLOW = 0xFFFFFF55;
    /**
     * Both errors must be at most 0.50° for GREEN and at most 0.75° for YELLOW. For example, Δβ
     * 0.40 with Δγ 0.60 fails GREEN but passes YELLOW.
     */
    private static final double READY_BETA_TOLERANCE_DEG = 0.50;
    private static final double READY_HORIZONTAL_TOLERANCE_DEG = 0.50;
    private static final double NEAR_AIM_TOLERANCE_DEG = 0.75;
    /**
     * In FIXED_POINT mode, a track whose distanceFromThrowerStart exceeds this gets a red
     * out-of-range text line and no cue.
     */
    private static final double FIXED_POINT_MAX_THROWER_DRIFT_BLOCKS = 0.80;

    /**
     * Pixel lengths of the cue arms, measured from the cue point. The first AIM_CENTER_GAP pixels
     * on each side stay empty so the ring is clear. AIM_EDGE_PADDING keeps lines, labels and
     * visible cue points that far from every screen edge.
     */
    private static final int AIM_HORIZONTAL_HALF_LENGTH = 155;
    private static final int AIM_VERTICAL_HALF_LENGTH = 78;
    private static final int AIM_CENTER_GAP = 18;
    private static final int AIM_EDGE_PADDING = 4;
    /**
     * Two cue points whose squared distance is at most 25 are merged. Offsets of (3,4) give 25 and
     * merge; offsets of (4,4) give 32 and do not.
     */
    private static final int AIM_MERGE_DISTANCE_PX = 5;

    /**
     * Side length of the crosshair sprite. The center helpers add 7, which is its middle pixel.
     */
    private static final int VANILLA_CROSSHAIR_SIZE = 15;
    /**
     * A 7×7 ring drawn pixel by pixel by drawCircleOutline, where each 'X' is one filled pixel.
     */
    private static final String[] AIM_CIRCLE_MASK = {
            "..XXX..",
            ".X...X.",
            "X.....X",
            "X.....X",
            "X.....X",
            ".X...X.",
            "..XXX.."
    };

    private HudRenderer() {
    }

    /**
     * Returns without drawing anything when field_1724 or field_1687 of the client is null, or
     * when the mod is disabled. The mode notice is added first so it sits at the top of the stack.
     * When neither item is held, only that notice (if any) is drawn. When both are held, the pearl
     * lines come before the wind lines. tickProgress from method_60637(false) is passed on to age
     * and FOV lookups.
     */
    public static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || !ModConfig.get().enabled) return;

        boolean holdingPearl = isHolding(client, class_1802.field_8634);
        boolean holdingWindCharge = isHolding(client, class_1802.field_49098);
        float tickProgress = tickCounter.method_60637(false);
        List<Line> lines = new ArrayList<>();

        if (PearlWindChargeAnalysisClient.getModeNoticeTicks() > 0) {
            lines.add(new Line(PearlWindChargeAnalysisClient.getModeNoticeText(), WHITE));
        }

        if (!holdingPearl && !holdingWindCharge) {
            drawLines(context, client, lines);
            return;
        }

        if (holdingPearl) addPearlLines(client, tickProgress, lines);
        if (holdingWindCharge) {
            addFixedWindChargeLines(client, tickProgress, lines);
            // Cues are drawn before drawLines, so the text lands over any cue line that crosses
            // it.
            if (ModConfig.get().showAssistHud) {
                drawFixedPointAimCues(context, client, tickProgress);
            }
        }

        drawLines(context, client, lines);
    }

    /**
     * Adds the current look elevation, then one line for each of the first two tracks that has a
     * non-negative age. Each line shows the age in ticks and in seconds at 20 per second, so 30
     * ticks shows 1.50s. A skipped track still uses up its P number, so the labels match
     * analyzeFirstTwoPearls. If a third track exists, the last shown line gets "+more" and turns
     * yellow; if no line was shown, the marker is dropped.
     */
    private static void addPearlLines(class_310 client, float tickProgress, List<Line> lines) {
        double currentAlpha = AngleCalculator.getLookElevationDeg(client.field_1724);
        lines.add(new Line(format("Pearl α: %.2f°", currentAlpha), WHITE));

        List<Line> pearlLines = new ArrayList<>();
        boolean more = false;
        int index = 1;

        for (PearlTrack track : PearlWindChargeAnalysisClient.TRACKER.getFlyingPearls()) {
            if (index > 2) {
                more = true;
                break;
            }

            double ageTick = PearlWindChargeAnalysisClient.TRACKER.getAgeTicks(client, track, tickProgress);
            if (ageTick >= 0.0D) {
                pearlLines.add(new Line(format(
                        "P%d α=%.2f°  %.2ft / %.2fs",
                        index,
                        track.actualAlphaDeg(),
                        ageTick,
                        ageTick / 20.0D
                ), WHITE));
            }
            index++;
        }

        if (more && !pearlLines.isEmpty()) {
            Line last = pearlLines.get(pearlLines.size() - 1);
            pearlLines.set(pearlLines.size() - 1, new Line(last.text() + "  +more", YELLOW));
        }

        lines.addAll(pearlLines);
    }

    /**
     * Picks one outcome through early returns, in this order: no entry; a valid solution whose
     * beta is outside the configured best range, which falls back to the pearl lines; FIXED_POINT
     * drift over the limit; an invalid solution; an error over verticalAimMax or horizontalAimMax;
     * otherwise graded lines. A graded result needs the same conditions that drawFixedPointAimCues
     * uses to keep a cue, so text and cues agree on usable pearls.
     */
    private static void addFixedWindChargeLines(class_310 client, float tickProgress, List<Line> lines) {
        double currentBeta = AngleCalculator.getLookElevationDeg(client.field_1724);
        double currentGamma = AngleCalculator.getGameYawDeg(client.field_1724);
        AnalysisMode mode = PearlWindChargeAnalysisClient.getAnalysisMode();
        AnalysisEntry selected = selectDisplayedPearl(client, tickProgress);

        // With no pearl entry, only the current angles are shown. γ appears only in MOVING_POINT
        // mode, matching addCurrentWindLine.
        if (selected == null) {
            if (mode == AnalysisMode.MOVING_POINT) {
                lines.add(new Line(format("Wind β：%.2f° γ：%.2f°", currentBeta, currentGamma), WHITE));
            } else {
                lines.add(new Line(format("Wind β：%.2f°", currentBeta), WHITE));
            }
            return;
        }

        ModConfig.Config config = ModConfig.get();
        FixedPointSolution solution = selected.solution();

        // The best-range test applies only to valid solutions; an invalid one falls through to the
        // status message further down.
        if (solution.isValid()
                && !AngleCalculator.isBetaInsideRange(solution.betaDeg(), config.bestBetaMin, config.bestBetaMax)) {
            addPearlLines(client, tickProgress, lines);
            return;
        }

        if (mode == AnalysisMode.FIXED_POINT) {
            // Drift is measured from the track's recorded thrower start to the current field_1724.
            // Even when it is too far, the Δ values are still shown if the solution is valid.
            double drift = selected.track().distanceFromThrowerStart(client.field_1724);
            if (drift > FIXED_POINT_MAX_THROWER_DRIFT_BLOCKS) {
                addCurrentWindLine(lines, selected.index(), currentBeta, currentGamma, mode, RED);
                lines.add(new Line(format("P%d：超出投掷点范围", selected.index()), RED));
                if (solution.isValid()) {
                    double betaError = Math.abs(currentBeta - solution.betaDeg());
                    lines.add(new Line(format(
                            "Δβ：%.2f°  Δγ：%.2f°",
                            betaError,
                            Math.abs(solution.signedYawDeltaDeg())
                    ), RED));
                } else {
                    lines.add(new Line("Δβ：--  Δγ：--", RED));
                }
                return;
            }
        }

        if (!solution.isValid()) {
            // The four statuses map to two messages: BLOCKED_PATH and NON_AIR_PATH share one, and
            // the other two share the other.
            String message = switch (solution.status()) {
                case NO_SOLUTION, VALID -> "超出解析范围";
                case BLOCKED_PATH, NON_AIR_PATH -> "无法解析";
            };
            addCurrentWindLine(lines, selected.index(), currentBeta, currentGamma, mode, RED);
            lines.add(new Line(format("P%d：%s", selected.index(), message), RED));
            lines.add(new Line("Δβ：--  Δγ：--", RED));
            return;
        }

        // Δβ compares the current look elevation with the solved beta. Δγ comes from the
        // solution's signed yaw delta and is not recomputed from currentGamma.
        double betaError = Math.abs(currentBeta - solution.betaDeg());
        double gammaError = Math.abs(solution.signedYawDeltaDeg());
        // The test is strictly greater than, so an error exactly equal to the configured maximum
        // still passes.
        if (betaError > config.verticalAimMax || gammaError > config.horizontalAimMax) {
            addCurrentWindLine(lines, selected.index(), currentBeta, currentGamma, mode, RED);
            lines.add(new Line(format("P%d：超出投掷角范围", selected.index()), RED));
            lines.add(new Line(format("Δβ：%.2f°  Δγ：%.2f°", betaError, gammaError), RED));
            return;
        }

        // For example, Δβ 0.30 with Δγ 0.45 gives GREEN and the READY prefix, while Δβ 0.60 with
        // Δγ 0.20 gives YELLOW.
        int color = getAimColor(betaError, gammaError);
        boolean ready = color == GREEN;
        addCurrentWindLine(lines, selected.index(), currentBeta, currentGamma, mode, color);
        addBestPearlLine(lines, selected, mode, color);
        lines.add(new Line(ready
                ? format("READY  Δβ：%.2f°  Δγ：%.2f°", betaError, gammaError)
                : format("Δβ：%.2f°  Δγ：%.2f°", betaError, gammaError), color));
    }

    /**
     * The W number reuses the selected pearl's index so it pairs with the P line below it; γ is
     * added only in MOVING_POINT mode.
     */
    private static void addCurrentWindLine(
            List<Line> lines, int index, double currentBeta, double currentGamma, AnalysisMode mode, int color
    ) {
        if (mode == AnalysisMode.MOVING_POINT) {
            lines.add(new Line(format("W%d β：%.2f° γ：%.2f°", index, currentBeta, currentGamma), color));
        } else {
            lines.add(new Line(format("W%d β：%.2f°", index, currentBeta), color));
        }
    }

    /**
     * In MOVING_POINT mode the γ column shows the solution's absolute target world yaw, not the
     * yaw delta used for grading.
     */
    private static void addBestPearlLine(List<Line> lines, AnalysisEntry selected, AnalysisMode mode, int color) {
        if (mode == AnalysisMode.MOVING_POINT) {
            lines.add(new Line(format(
                    "P%d β：%.2f° γ：%.2f°",
                    selected.index(),
                    selected.solution().betaDeg(),
                    selected.solution().targetWorldYawDeg()
            ), color));
        } else {
            lines.add(new Line(format("P%d β：%.2f°", selected.index(), selected.solution().betaDeg()), color));
        }
    }

    /**
     * Collects at most two cues that pass the same filters as the graded text path and whose
     * projected point lies inside the padded screen, then draws them. selectDisplayedPearl runs
     * its own analysis pass, so the selected flag is set by comparing track uuids, not entry
     * objects.
     */
    private static void drawFixedPointAimCues(class_332 context, class_310 client, float tickProgress) {
        double currentBeta = AngleCalculator.getLookElevationDeg(client.field_1724);
        ModConfig.Config config = ModConfig.get();
        AnalysisEntry selected = selectDisplayedPearl(client, tickProgress);
        List<AimCueTarget> targets = new ArrayList<>(2);

        for (AnalysisEntry entry : analyzeFirstTwoPearls(client, tickProgress)) {
            FixedPointSolution solution = entry.solution();
            if (!solution.isValid()) continue;
            if (PearlWindChargeAnalysisClient.getAnalysisMode() == AnalysisMode.FIXED_POINT
                    && entry.track().distanceFromThrowerStart(client.field_1724) > FIXED_POINT_MAX_THROWER_DRIFT_BLOCKS) {
                continue;
            }
            if (!AngleCalculator.isBetaInsideRange(solution.betaDeg(), config.bestBetaMin, config.bestBetaMax)) continue;

            double betaError = Math.abs(currentBeta - solution.betaDeg());
            double gammaError = Math.abs(solution.signedYawDeltaDeg());
            if (betaError > config.verticalAimMax || gammaError > config.horizontalAimMax) continue;

            int color = getAimColor(betaError, gammaError);
            ScreenPoint point = projectAimDirection(
                    client,
                    tickProgress,
                    context.method_51421(),
                    context.method_51443(),
                    config.assistLineMode,
                    solution.betaDeg(),
                    solution.targetWorldYawDeg()
            );
            // A null point means the direction could not be projected. Points outside the padded
            // area are dropped, not clamped to the edge.
            if (point == null || !isPointVisible(context, point)) continue;
            targets.add(new AimCueTarget("P" + entry.index(), point, color,
                    selected != null && selected.track().uuid().equals(entry.track().uuid())));
        }

        // Two cues that land almost on the same pixel are drawn once with a combined label.
        if (targets.size() == 2 && squaredDistance(targets.get(0).point(), targets.get(1).point())
                <= AIM_MERGE_DISTANCE_PX * AIM_MERGE_DISTANCE_PX) {
            // The merged cue sits at the integer midpoint and takes the selected target's color,
            // or the first target's color when neither is selected. For example, (100,50) and
            // (103,54) have squared distance 25 and merge at (101,52).
            AimCueTarget first = targets.get(0);
            AimCueTarget second = targets.get(1);
            AimCueTarget preferred = second.selected() ? second : first;
            ScreenPoint mergedPoint = new ScreenPoint(
                    (first.point().x() + second.point().x()) / 2,
                    (first.point().y() + second.point().y()) / 2
            );
            drawAimCueAt(context, client, first.label() + "/" + second.label(), mergedPoint, preferred.color());
            return;
        }

        // The selected cue is drawn last so it stays on top.
        for (AimCueTarget target : targets) {
            if (!target.selected()) drawAimCueAt(context, client, target.label(), target.point(), target.color());
        }
        for (AimCueTarget target : targets) {
            if (target.selected()) drawAimCueAt(context, client, target.label(), target.point(), target.color());
        }
    }

    /**
     * Prefers the valid entry with the smallest absolute yaw delta; on a tie the earlier entry
     * wins because the comparison is strict. With no valid entry it returns the first entry so its
     * invalid status can still be reported. It returns null only when no track among the first two
     * has a non-negative age.
     */
    private static AnalysisEntry selectDisplayedPearl(class_310 client, float tickProgress) {
        List<AnalysisEntry> entries = analyzeFirstTwoPearls(client, tickProgress);
        if (entries.isEmpty()) return null;

        AnalysisEntry bestValid = null;
        for (AnalysisEntry entry : entries) {
            if (!entry.solution().isValid()) continue;
            if (bestValid == null || Math.abs(entry.solution().signedYawDeltaDeg())
                    < Math.abs(bestValid.solution().signedYawDeltaDeg())) {
                bestValid = entry;
            }
        }

        return bestValid != null ? bestValid : entries.getFirst();
    }

    /**
     * index counts tracks in the order getFlyingPearls yields them, skipped ones included, so a
     * pearl keeps the same P number in every list. The client age is converted by
     * NetworkTimingCompensation before solving, and both ages are kept in the entry.
     */
    private static List<AnalysisEntry> analyzeFirstTwoPearls(class_310 client, float tickProgress) {
        List<AnalysisEntry> entries = new ArrayList<>(2);
        int index = 1;

        for (PearlTrack track : PearlWindChargeAnalysisClient.TRACKER.getFlyingPearls()) {
            if (index > 2) break;

            double clientAgeTick = PearlWindChargeAnalysisClient.TRACKER.getAgeTicks(client, track, tickProgress);
            if (clientAgeTick < 0.0D) {
                index++;
                continue;
            }

            double effectiveAgeTick = NetworkTimingCompensation.getEffectivePearlAgeTicks(client, clientAgeTick);
            FixedPointSolution solution = FixedPoint3DSolver.solve(client, track, effectiveAgeTick);
            entries.add(new AnalysisEntry(index, track, clientAgeTick, effectiveAgeTick, solution));
            index++;
        }

        return entries;
    }

    /**
     * Both errors must meet the same tier, so the worse axis decides the color.
     */
    private static int getAimColor(double betaErrorDeg, double gammaErrorDeg) {
        if (betaErrorDeg <= READY_BETA_TOLERANCE_DEG && gammaErrorDeg <= READY_HORIZONTAL_TOLERANCE_DEG) return GREEN;
        if (betaErrorDeg <= NEAR_AIM_TOLERANCE_DEG && gammaErrorDeg <= NEAR_AIM_TOLERANCE_DEG) return YELLOW;
        return RED;
    }

    /**
     * In INDEPENDENT_AXES mode the horizontal line is centered on the crosshair column and the
     * vertical line on the crosshair row, so each line shows only one axis of the target.
     * Otherwise both lines are centered on the cue point. The ring always marks the cue point
     * itself.
     */
    private static void drawAimCueAt(class_332 context, class_310 client, String label, ScreenPoint targetPoint, int color) {
        int x = targetPoint.x();
        int y = targetPoint.y();
        boolean independent = ModConfig.get().assistLineMode == AssistLineMode.INDEPENDENT_AXES;
        int horizontalCenterX = independent ? getVanillaCrosshairCenterX(context.method_51421()) : x;
        int verticalCenterY = independent ? getVanillaCrosshairCenterY(context.method_51443()) : y;
        drawBestBetaHorizontalCue(context, client, label, horizontalCenterX, y, color);
        drawTargetYawVerticalCue(context, client, label, x, verticalCenterY, color);
        drawCircleOutline(context, x, y, color);
    }

    private static ScreenPoint projectAimDirection(
            class_310 client,
            float tickProgress,
            int width,
            int height,
            AssistLineMode mode,
            double targetBetaDeg,
            double targetWorldYawDeg
    ) {
        if (mode == AssistLineMode.INDEPENDENT_AXES) {
            return projectIndependentAxes(client, tickProgress, width, height, targetBetaDeg, targetWorldYawDeg);
        }
        return projectPerspectiveDirection(client, tickProgress, width, height, targetBetaDeg, targetWorldYawDeg);
    }

    /**
     * Maps each angular offset on its own to tan(offset) × focal pixels from the crosshair center.
     * The camera's method_19329 is added to beta, so its sign is the opposite of beta's, as the
     * negation in projectPerspectiveDirection also shows. Offsets of 89.9° or more are rejected
     * because tan grows without bound near 90°. For example, with focal 300 a 10° yaw offset gives
     * about 300 × 0.176 ≈ 53 px.
     */
    private static ScreenPoint projectIndependentAxes(
            class_310 client,
            float tickProgress,
            int width,
            int height,
            double targetBetaDeg,
            double targetWorldYawDeg
    ) {
        class_4184 camera = client.field_1773.method_19418();
        double yawDelta = class_3532.method_15338(targetWorldYawDeg - camera.method_19330());
        double betaDelta = targetBetaDeg + camera.method_19329();
        if (Math.abs(yawDelta) >= 89.9 || Math.abs(betaDelta) >= 89.9) return null;

        double focalLength = getFocalLength(client, camera, tickProgress, height);
        if (!Double.isFinite(focalLength)) return null;

        // Screen y grows downward, so a positive beta offset is subtracted.
        double projectedX = getVanillaCrosshairCenterX(width) + Math.tan(Math.toRadians(yawDelta)) * focalLength;
        double projectedY = getVanillaCrosshairCenterY(height) - Math.tan(Math.toRadians(betaDelta)) * focalLength;
        if (!Double.isFinite(projectedX) || !Double.isFinite(projectedY)) return null;

        return new ScreenPoint((int) Math.round(projectedX), (int) Math.round(projectedY));
    }

    /**
     * Builds a camera basis: forward comes from the camera angles, and right is made from the yaw
     * alone, so it stays level. up is derived from right and forward through method_1036 and
     * method_1029, and the target direction's components come from method_1026 against each axis.
     * x and y are divided by depth before scaling, so the cue follows perspective rather than
     * treating the axes separately.
     */
    private static ScreenPoint projectPerspectiveDirection(
            class_310 client,
            float tickProgress,
            int width,
            int height,
            double targetBetaDeg,
            double targetWorldYawDeg
    ) {
        class_4184 camera = client.field_1773.method_19418();
        double cameraYawDeg = camera.method_19330();
        double cameraBetaDeg = -camera.method_19329();
        class_243 forward = AngleCalculator.getDirectionFromGameAnglesDeg(cameraBetaDeg, cameraYawDeg);
        double cameraYawRad = Math.toRadians(cameraYawDeg);
        class_243 right = new class_243(-Math.cos(cameraYawRad), 0.0, -Math.sin(cameraYawRad));
        class_243 up = right.method_1036(forward).method_1029();

        class_243 targetDirection = AngleCalculator.getDirectionFromGameAnglesDeg(targetBetaDeg, targetWorldYawDeg);
        double cameraX = targetDirection.method_1026(right);
        double cameraY = targetDirection.method_1026(up);
        double cameraZ = targetDirection.method_1026(forward);
        // Directions behind or beside the camera cannot be projected.
        if (!Double.isFinite(cameraZ) || cameraZ <= 1.0e-6) return null;

        double focalLength = getFocalLength(client, camera, tickProgress, height);
        if (!Double.isFinite(focalLength)) return null;

        double projectedX = getVanillaCrosshairCenterX(width) + (cameraX / cameraZ) * focalLength;
        double projectedY = getVanillaCrosshairCenterY(height) - (cameraY / cameraZ) * focalLength;
        if (!Double.isFinite(projectedX) || !Double.isFinite(projectedY)) return null;

        return new ScreenPoint((int) Math.round(projectedX), (int) Math.round(projectedY));
    }

    /**
     * Treats the FOV as spanning the screen height: focal = (height / 2) / tan(fov / 2). Clamping
     * the FOV to 1–179° keeps tan finite and positive. For example, height 480 at 70° gives 240 /
     * tan 35° ≈ 343 px.
     */
    private static double getFocalLength(class_310 client, class_4184 camera, float tickProgress, int height) {
        double fovDeg = getRenderedFovDeg(client, camera, tickProgress);
        if (!Double.isFinite(fovDeg)) return Double.NaN;

        fovDeg = Math.max(1.0, Math.min(179.0, fovDeg));
        return (height * 0.5) / Math.tan(Math.toRadians(fovDeg) * 0.5);
    }

    /**
     * The bounds are inclusive, so a point exactly AIM_EDGE_PADDING from an edge still counts as
     * visible.
     */
    private static boolean isPointVisible(class_332 context, ScreenPoint point) {
        int width = context.method_51421();
        int height = context.method_51443();
        return point.x() >= AIM_EDGE_PADDING
                && point.x() <= width - AIM_EDGE_PADDING
                && point.y() >= AIM_EDGE_PADDING
                && point.y() <= height - AIM_EDGE_PADDING;
    }

    /**
     * Kept squared so the merge test needs no square root.
     */
    private static int squaredDistance(ScreenPoint first, ScreenPoint second) {
        int dx = first.x() - second.x();
        int dy = first.y() - second.y();
        return dx * dx + dy * dy;
    }

    /**
     * Uses the GameRendererFovInvoker mixin when field_1773 implements it, so the cue scale
     * follows the FOV used for this frame. A non-finite or non-positive result falls through to
     * the option value.
     */
    private static double getRenderedFovDeg(class_310 client, class_4184 camera, float tickProgress) {
        if (client.field_1773 instanceof GameRendererFovInvoker invoker) {
            float renderedFov = invoker.pearlwind_chargeanalysis$invokeGetFov(camera, tickProgress, true);
            if (Float.isFinite(renderedFov) && renderedFov > 0.0f) {
                return renderedFov;
            }
        }
        // Fall back to the configured FOV option.
        return client.field_1690.method_41808().method_41753();
    }

    /**
     * Draws a 1-pixel-tall line at targetY in two segments, one on each side of targetX. Each runs
     * from AIM_CENTER_GAP to AIM_HORIZONTAL_HALF_LENGTH out and is clipped to the padded screen.
     * The label is drawn 10 px above the line at both outer ends, right-aligned on the right side.
     */
    private static void drawBestBetaHorizontalCue(class_332 context, class_310 client, String label, int targetX, int targetY, int color) {
        int width = context.method_51421();

        int leftStart = Math.max(AIM_EDGE_PADDING, targetX - AIM_HORIZONTAL_HALF_LENGTH);
        // Clamping to leftStart makes the segment collapse to zero length near the left edge
        // instead of inverting; a zero-length segment is then skipped.
        int leftEnd = Math.max(leftStart, targetX - AIM_CENTER_GAP);
        int rightStart = Math.min(width - AIM_EDGE_PADDING, targetX + AIM_CENTER_GAP);
        int rightEnd = Math.min(width - AIM_EDGE_PADDING, targetX + AIM_HORIZONTAL_HALF_LENGTH);

        if (leftEnd > leftStart) context.method_25294(leftStart, targetY, leftEnd, targetY + 1, color);
        if (rightEnd > rightStart) context.method_25294(rightStart, targetY, rightEnd, targetY + 1, color);

        int textWidth = client.field_1772.method_1727(label);
        int textY = Math.max(AIM_EDGE_PADDING, targetY - 10);
        context.method_27535(client.field_1772, class_2561.method_43470(label), leftStart, textY, color);
        context.method_27535(
                client.field_1772,
                class_2561.method_43470(label),
                Math.max(AIM_EDGE_PADDING, rightEnd - textWidth),
                textY,
                color
        );
    }

    /**
     * Mirrors the horizontal cue on a 1-pixel-wide column: the top and bottom segments leave
     * AIM_CENTER_GAP around targetY and are clipped to the padded screen. The label is centered on
     * the column and clamped inside the padded width, once above the top segment and once below
     * the bottom one.
     */
    private static void drawTargetYawVerticalCue(class_332 context, class_310 client, String label, int targetX, int targetY, int color) {
        int width = context.method_51421();
        int height = context.method_51443();

        int topStart = Math.max(AIM_EDGE_PADDING, targetY - AIM_VERTICAL_HALF_LENGTH);
        int topEnd = Math.max(topStart, targetY - AIM_CENTER_GAP);
        int bottomStart = Math.min(height - AIM_EDGE_PADDING, targetY + AIM_CENTER_GAP);
        int bottomEnd = Math.min(height - AIM_EDGE_PADDING, targetY + AIM_VERTICAL_HALF_LENGTH);

        if (topEnd > topStart) context.method_25294(targetX, topStart, targetX + 1, topEnd, color);
        if (bottomEnd > bottomStart) context.method_25294(targetX, bottomStart, targetX + 1, bottomEnd, color);

        int textWidth = client.field_1772.method_1727(label);
        int textX = Math.max(AIM_EDGE_PADDING, Math.min(width - AIM_EDGE_PADDING - textWidth, targetX - textWidth / 2));
        context.method_27535(client.field_1772, class_2561.method_43470(label), textX, Math.max(AIM_EDGE_PADDING, topStart - 10), color);
        // The lower label sits 2 px below the segment but never lower than 10 px above the bottom
        // padding.
        context.method_27535(client.field_1772, class_2561.method_43470(label), textX, Math.min(height - AIM_EDGE_PADDING - 10, bottomEnd + 2), color);
    }

    /**
     * Subtracting half the mask size (3 for 7, by integer division) puts the middle mask pixel on
     * the center. The width comes from row 0, so every row must be the same length.
     */
    private static void drawCircleOutline(class_332 context, int centerX, int centerY, int color) {
        int top = centerY - AIM_CIRCLE_MASK.length / 2;
        int left = centerX - AIM_CIRCLE_MASK[0].length() / 2;
        for (int row = 0; row < AIM_CIRCLE_MASK.length; row++) {
            String maskLine = AIM_CIRCLE_MASK[row];
            for (int col = 0; col < maskLine.length(); col++) {
                if (maskLine.charAt(col) == 'X') {
                    int x = left + col;
                    int y = top + row;
                    context.method_25294(x, y, x + 1, y + 1, color);
                }
            }
        }
    }

    // Center pixel of the vanilla crosshair sprite.
    private static int getVanillaCrosshairCenterX(int width) {
        // For width 854: (854 − 15) / 2 = 419, plus 7 gives 426.
        return (width - VANILLA_CROSSHAIR_SIZE) / 2 + 7;
    }

    private static int getVanillaCrosshairCenterY(int height) {
        return (height - VANILLA_CROSSHAIR_SIZE) / 2 + 7;
    }

    /**
     * The item counts if either method_6047 or method_6079 matches it.
     */
    private static boolean isHolding(class_310 client, class_1792 item) {
        return client.field_1724 != null && (client.field_1724.method_6047().method_31574(item) || client.field_1724.method_6079().method_31574(item));
    }

    private static void drawLines(class_332 context, class_310 client, List<Line> lines) {
        if (lines.isEmpty()) return;

        int centerX = context.method_51421() / 2;
        int bottomY = context.method_51443() - 58;
        int baseY = bottomY - Math.max(0, lines.size() - 1) * 10;

        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            int y = baseY + i * 10;
            int textWidth = client.field_1772.method_1727(line.text());
            context.method_27535(client.field_1772, class_2561.method_43470(line.text()), centerX - textWidth / 2, y, line.color());
        }
    }

    /**
     * Locale.ROOT keeps the decimal separator a '.' whatever the system locale.
     */
    private static String format(String pattern, Object... args) {
        return String.format(Locale.ROOT, pattern, args);
    }

    /**
     * index is the 1-based track position from analyzeFirstTwoPearls. clientAgeTick is stored next
     * to the compensated age that was passed to the solver.
     */
    @Environment(EnvType.CLIENT)
    private record AnalysisEntry(int index, PearlTrack track, double clientAgeTick, double effectiveAgeTick,
                                 FixedPointSolution solution) {
    }

    @Environment(EnvType.CLIENT)
    private record ScreenPoint(int x, int y) {
    }

    /**
     * selected marks the cue whose track uuid matches selectDisplayedPearl's choice; it decides
     * the draw order and the color of a merged cue.
     */
    @Environment(EnvType.CLIENT)
    private record AimCueTarget(String label, ScreenPoint point, int color, boolean selected) {
    }

    @Environment(EnvType.CLIENT)
    private record Line(String text, int color) {
    }
}
