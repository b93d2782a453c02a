package prilatia.net.optixapp.api.connectRepository;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.features.connect.data.ChatMessage;
import prilatia.net.optixapp.features.connect.directory.Member;

/** Chat messages kept on the device, and the member directory from the server. */
public class ConnectRepository {
    private final PrilatiaApplication app;
    private final ConnectLocalDataStore localDataStore;

    @Inject
    public ConnectRepository(PrilatiaApplication app, ConnectDatabase connectDatabase) {
        this.app = app;
        this.localDataStore = connectDatabase;
    }

    public Flowable<List<ChatMessage>> listLocalChatMessages(String conversationId) {
        return localDataStore.listChatMessagesObservable(conversationId);
    }

    /** Stores the message; emits it with its database row id set. */
    public Single<ChatMessage> insertChatMessage(ChatMessage message) {
        return Single.fromCallable(() -> localDataStore.insertChatMessage(message)).subscribeOn(Schedulers.io());
    }

    /** Fetches the directory from the server, replaces the stored one, and emits it by name. */
    public Flowable<List<Member>> refreshMembers() {
        return ApiClient.api(app).listMembers()
                .toFlowable()
                .flatMap(members -> {
                    localDataStore.insertMembers(members);
                    return localDataStore.listMembersObservable();
                });
    }
}
