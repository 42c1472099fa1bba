package app.scenario2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.stage.StageEntity;

import hsw.lifecycle.Broker;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.Phase;

import java.util.HashSet;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Converts one stage into a Phase. Lifecycles get consecutive client offsets starting at the
 * stage's own offset.
 */
class StageMapper {

    @NotNull
    private final ScenarioMapper scenarioMapper;

    @NotNull
    private final StageEntity stage;

    @NotNull
    private final ImmutableMap<String, Broker> brokers;

    private final int clientGroupOffset;

    StageMapper(@NotNull final ScenarioMapper scenarioMapper, @NotNull final StageEntity stage,
                @NotNull final ImmutableMap<String,Broker> brokers, final int clientGroupOffset){
        this.scenarioMapper = scenarioMapper;
        this.stage = stage;
        this.brokers = brokers;
        this.clientGroupOffset = clientGroupOffset;
    }

    /**
     * SneakyThrows lets InvalidScenarioException escape without a throws clause.
     */
    @NotNull
    @SneakyThrows
    Phase convert(){
        final var lifeCycleInfos = ImmutableList.<LifeCycleInfo>builder();
        // The field is the stage's start offset, and this local is the running offset inside the
        // stage.
        int offsetInStage = 0;
        final var validateUniqueClientGroup = new HashSet<String>();
        final var lcEntities = stage.getLifecycles();
        for(final var lcEntity: lcEntities){
            final var lcEntityClientGroupId = lcEntity.getClientGroup().getId();
            // check if client group is not used two times in the same stage
            if(!validateUniqueClientGroup.add(lcEntityClientGroupId)){
                throw new InvalidScenarioException(
                        "Duplicate clientGroup '"+lcEntityClientGroupId+"' found in the same stage");
            }
            // check whether the client group is still connected from an earlier stage
            final var isActive = scenarioMapper.getActiveClientGroups().contains(lcEntityClientGroupId);

            // Offset Stage + Offset Lifecycle within a stage
            final var clientOffset = clientGroupOffset + offsetInStage;

            final var lifeCycleInfo = new LifecycleConverter(this,lcEntity,
                            isActive,brokers,clientOffset).convert();

            lifeCycleInfos.add(lifeCycleInfo);
            // update client group table if it stays connected into the next stage
            if(lifeCycleInfo.isConnectedAtEnd()){
                scenarioMapper.getActiveClientGroups().add(lcEntityClientGroupId);
            }else {
                scenarioMapper.getActiveClientGroups().remove(lcEntityClientGroupId);
            }
            offsetInStage += lifeCycleInfo.getCommandCount();
        }
        // The last argument is only the sum of command counts inside this stage, not an
        // absolute offset.
        return new Phase(stage.getId(),lifeCycleInfos.build(),clientGroupOffset, offsetInStage);
    }
    @NotNull
    StageEntity getStage() {
        return stage;
    }
}
